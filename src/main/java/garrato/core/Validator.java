/*
 * Rejects a definition with an empty package name or with two methods sharing an id.
 */
package garrato.core;

import java.util.HashSet;
import java.util.Set;

public class Validator
{
	public static void validate(ServiceDef def)
	{
		if (def.getNs().isEmpty())
			throw new IllegalArgumentException(def.getServiceName()+" has no package");
		Set<Integer> ids = new HashSet<>();
		for (ServiceDef.MethodDef m : def.getMethods())
		{
			// Set.add returns false on a repeated id, so a second overload of a name fails here.
			if (!ids.add(m.getId()))
				throw new IllegalArgumentException(def.getServiceName()+" has two methods with the id of "+m.getName());
		}
	}
}
