/*
 * Builds a description of a Java interface by reflection: its package, simple name and, for each
 * public method, a name, an integer id and the type names of its return value and parameters.
 * getServiceDefFromInterfaceName loads the class by name and refuses non-interfaces, then the
 * constructor walks getMethods and adds one MethodDef per method.
 */
package garrato.core;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServiceDef
{
	private final String ns;
	private final String serviceName;
	private final List<MethodDef> methods = new ArrayList<>();

	public static class MethodDef
	{
		private final String name;
		private final int id;
		private final String returnType;
		private final List<String> paramTypes = new ArrayList<>();

		MethodDef(Method m)
		{
			name = m.getName();
			// The id is the name's hash code, so an overloaded name gives two methods one id.
			id = name.hashCode();
			// Generic type names keep type arguments, so a List<String> return reads
			// "java.util.List<java.lang.String>" and primitives read "int".
			returnType = m.getGenericReturnType().getTypeName();
			for (Type t : m.getGenericParameterTypes())
				paramTypes.add(t.getTypeName());
		}

		public String getName()
		{
			return name;
		}

		public int getId()
		{
			return id;
		}

		public String getReturnType()
		{
			return returnType;
		}

		public List<String> getParamTypes()
		{
			return paramTypes;
		}
	}

	private ServiceDef(Class<?> c)
	{
		ns = c.getPackageName();
		serviceName = c.getSimpleName();
		for (Method m : c.getMethods())
			methods.add(new MethodDef(m));
	}

	public static ServiceDef getServiceDefFromInterfaceName(String name) throws ClassNotFoundException
	{
		// Throws ClassNotFoundException if the name does not resolve on this class's loader.
		Class<?> c = Class.forName(name);
		if (!c.isInterface())
			throw new IllegalArgumentException(name+" is not an interface");
		return new ServiceDef(c);
	}

	public String getNs()
	{
		return ns;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public List<MethodDef> getMethods()
	{
		return methods;
	}
}
