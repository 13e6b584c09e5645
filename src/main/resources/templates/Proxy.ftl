package ${ns};

import java.util.function.BiFunction;

public class ${svc.serviceName}Proxy implements ${svc.serviceName}Def
{
	private final BiFunction<Integer, Object[], Object> transport;

	public ${svc.serviceName}Proxy(BiFunction<Integer, Object[], Object> transport)
	{
		this.transport = transport;
	}
<#list svc.methods as m>

	public ${m.returnType} ${m.name}(<#list m.paramTypes as p>${p} p${p?index}<#sep>, </#list>)
	{
		<#if m.returnType != "void">return (${m.returnType}) </#if>transport.apply(${m.id}, new Object[] {<#list m.paramTypes as p>p${p?index}<#sep>, </#list>});
	}
</#list>
}
