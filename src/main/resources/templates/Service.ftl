package ${ns};

public class ${svc.serviceName}Service
{
	private final ${svc.serviceName}Def impl;

	public ${svc.serviceName}Service(${svc.serviceName}Def impl)
	{
		this.impl = impl;
	}

	public Object invoke(Integer id, Object[] args)
	{
		switch (id)
		{
<#list svc.methods as m>
			case ${m.id}:
				<#if m.returnType != "void">return </#if>impl.${m.name}(<#list m.paramTypes as p>(${p}) args[${p?index}]<#sep>, </#list>);
<#if m.returnType == "void">
				return null;
</#if>
</#list>
			default:
				throw new IllegalArgumentException("Unknown method id "+id);
		}
	}
}
