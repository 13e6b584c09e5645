/*
 * Tests a code generator through Generator.main and Generator.getDef. One test generates Calc's
 * files, compiles them with a small Wire class and runs calls through the proxy and the service.
 * Another passes definitions that must be refused. The last checks a comma-separated definition
 * list and expects main to fail without a target directory.
 */
package garrato.services.codegen;

import static org.junit.Assert.*;

import garrato.core.ServiceDef;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.function.Supplier;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest
{
	public interface Calc
	{
		int add(int a, int b);
		String greet(String name);
		void reset();
	}

	public interface Overloaded
	{
		int add(int a);
		long add(long a);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesCodeThatRunsThroughProxyAndService() throws Exception
	{
		// The directory name contains '=', so the output is found only if the value after the
		// first '=' is kept whole.
		File out = new File(tmp.getRoot(), "out=1");
		Generator.main(new String[] {"-targetdir="+out, "-definition="+Calc.class.getName()});
		File dir = new File(out, "garrato/services/codegen");
		assertTrue(Files.readString(new File(dir, "CalcDef.json").toPath()).contains("\"serviceName\" : \"Calc\""));

		File wire = new File(dir, "Wire.java");
		// Wire implements Supplier so the test can call it by a type its own loader knows; it
		// chains proxy, service and a hand-written CalcDef.
		Files.writeString(wire.toPath(), "package garrato.services.codegen;\n"
			+ "public class Wire implements java.util.function.Supplier<Object> { public Object get() {\n"
			+ "CalcDef d = new CalcProxy(new CalcService(new CalcDef() {\n"
			+ "public int add(int a, int b) { return a + b; }\n"
			+ "public String greet(String n) { return \"hi \" + n; }\n"
			+ "public void reset() {} })::invoke);\n"
			+ "d.reset(); return d.add(2, 3) + d.greet(\"you\"); } }\n");
		File classes = tmp.newFolder("classes");
		// Exit code 0 means every listed source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), wire.getPath(),
			dir+"/CalcDef.java", dir+"/CalcProxy.java", dir+"/CalcService.java"));
		try (URLClassLoader cl = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader()))
		{
			// add(2, 3) gives 5, and adding the String "hi you" concatenates to "5hi you".
			assertEquals("5hi you", ((Supplier<?>) cl.loadClass("garrato.services.codegen.Wire").getConstructor().newInstance()).get());
		}
	}

	@Test
	public void refusesInvalidDefinitionsBeforeWriting() throws Exception
	{
		// Overloaded repeats the id of add, Bare has no package and String is not an interface, so
		// each must throw IllegalArgumentException.
		for (String name : new String[] {Overloaded.class.getName(), "Bare", "java.lang.String"})
		{
			try
			{
				Generator.main(new String[] {"-targetdir="+tmp.getRoot(), "-definition="+name});
				fail(name);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		assertFalse(new File(tmp.getRoot(), "garrato/services/codegen/OverloadedDef.java").exists());
		assertFalse(new File(tmp.getRoot(), "BareDef.java").exists());
	}

	@Test
	public void readsArguments() throws Exception
	{
		ServiceDef[] defs = Generator.getDef(new String[] {"-definition="+Calc.class.getName()+","+Overloaded.class.getName()});
		assertEquals("Calc", defs[0].getServiceName());
		assertEquals("Overloaded", defs[1].getServiceName());
		try
		{
			Generator.main(new String[] {"-definition="+Calc.class.getName()});
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}
}
