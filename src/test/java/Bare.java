/**
 * Declared in the default package, so its package name is empty.
 */
public interface Bare
{
	void a();
}
