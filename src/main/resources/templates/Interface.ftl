package ${ns};

public interface ${svc.serviceName}Def
{
<#list svc.methods as m>
	${m.returnType} ${m.name}(<#list m.paramTypes as p>${p} p${p?index}<#sep>, </#list>);
</#list>
}
