/*
 * Command-line code generator: main reads the target directory and a comma-separated list of
 * definition names from the arguments, loads one ServiceDef per name, and for each builds a
 * package directory tree from its namespace. generate then validates the definition and writes
 * three FreeMarker-rendered Java sources plus an indented JSON dump into that directory. The
 * static CFG is shared by every call, and main must point it at the classpath templates before
 * generate runs.
 */
package garrato.services.codegen;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import garrato.core.ServiceDef;
import garrato.core.Validator;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Generator
{
	private static final Logger LOG = LoggerFactory.getLogger(Generator.class);
	/**
	 * Shared by every generate call; it has no template source until main sets class-based loading
	 * from /templates.
	 */
	private static final Configuration CFG = new Configuration();

	enum SourceFormat { JAVA_SERVICE_DEF };
	enum DestinationLanguage { JAVA };

	/**
	 * Validation runs before any file is written, so an invalid definition leaves nothing on disk.
	 * The map exposes the definition as "svc" and its namespace as "ns" to all three templates.
	 */
	private static void generate(DestinationLanguage lang, ServiceDef def, File targetDir) throws IOException,TemplateException
	{
		Validator.validate(def);
		Map<String, Object> map = new HashMap<>();
		map.put("svc", def);
		map.put("ns", def.getNs());

		Template proxyTemplate = CFG.getTemplate("Interface.ftl");
		// Twenty-four '#' digits with no grouping, so large numbers such as 1234567 render as "1234567"
		// rather than "1,234,567", keeping generated Java literals valid.
		proxyTemplate.setNumberFormat("########################");
		// For a service named Order this yields OrderDef.java, then OrderProxy.java,
		// OrderService.java and OrderDef.json, each overwriting any existing file.
		String file = targetDir.getAbsolutePath()+File.separator+def.getServiceName()+"Def.java";
		// The writer is closed even if processing throws, though the truncated file keeps whatever
		// output was written.
		try (Writer out = new FileWriter(new File(file)))
		{
			proxyTemplate.process(map, out);
		}
		LOG.info("Generated "+file);

		proxyTemplate = CFG.getTemplate("Proxy.ftl");
		proxyTemplate.setNumberFormat("########################");
		file = targetDir.getAbsolutePath()+File.separator+def.getServiceName()+"Proxy.java";
		try (Writer out = new FileWriter(new File(file)))
		{
			proxyTemplate.process(map, out);
		}
		LOG.info("Generated "+file);


		Template serviceTemplate = CFG.getTemplate("Service.ftl");
		serviceTemplate.setNumberFormat("########################");
		file = targetDir.getAbsolutePath()+File.separator+def.getServiceName()+"Service.java";
		try (Writer out = new FileWriter(new File(file)))
		{
			serviceTemplate.process(map, out);
		}
		LOG.info("Generated "+file);

		file = targetDir.getAbsolutePath()+File.separator+def.getServiceName()+"Def.json";
		ObjectMapper mapper = new ObjectMapper();
		mapper.enable(SerializationFeature.INDENT_OUTPUT);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.writeValue(new File(file),def);
		LOG.info("Generated "+file);
	}

	/**
	 * Walks the dotted path one segment at a time, e.g. root /out and "com.acme" creates /out/com
	 * then /out/com/acme. It reuses existing directories, rejects a segment that exists as a plain
	 * file, and returns the deepest directory.
	 */
	private static File generateDirectoryTree(File root, String path)
	{
		String[] parts = path.split("\\.");
		String dirPath = root.getAbsolutePath();
		for (String part : parts)
		{
			dirPath += File.separator+part;
			File f = new File(dirPath);
			if (f.exists())
			{
				if (f.isFile())
					throw new IllegalArgumentException(f.getAbsolutePath()+" already exists as a file");
			}
			else
			{
				if (!f.mkdirs())
					throw new IllegalArgumentException(f.getAbsolutePath()+" unable to create directory");
			}
		}
		return new File(dirPath);
	}

	private static File getTargetDirectory(String[] argv)
	{
		for (String a : argv)
		{
			if (a.startsWith("-targetdir="))
			{
				// The limit of 2 keeps any later '=' in the path, so "-targetdir=a=b" gives "a=b".
				String[] parts = a.split("=", 2);
				LOG.info("Generating to target directory "+parts[1]);
				return new File(parts[1]);
			}
		}
		throw new IllegalArgumentException("No target directory specified "+getUsage());
	}

	private static String getUsage()
	{
		return "java Generator -targetdir=<TARGET-DIRECTORY> -definition=<DEFINITION-FILE>[,<DEFINITION-FILE]";
	}

	public static void main(String[] argv) throws Exception
	{
		LOG.info("Started...");

		CFG.setClassForTemplateLoading(Generator.class, "/templates");

		File t = getTargetDirectory(argv);

		// Definitions are handled in argument order, and an exception on one stops all that
		// follow.
		for (ServiceDef def: getDef(argv))
		{
			File targetDir = generateDirectoryTree(t, def.getNs());

			generate(DestinationLanguage.JAVA,def,targetDir);
		}
		LOG.info("Completed.");
	}

	public static ServiceDef[] getDef(String[] argv) throws IOException, ClassNotFoundException
	{
		for (String a : argv)
		{
			if (a.startsWith("-definition="))
			{
				// Each comma-separated entry becomes one definition, in the same order.
				String[] d = a.split("=")[1].split(",");
				ServiceDef[] defs = new ServiceDef[d.length];
				for (int i=0; i<d.length; i++)
				{
					LOG.info("Extracting Service Definition from "+d[i]);
					defs[i] = ServiceDef.getServiceDefFromInterfaceName(d[i]);
				}
				return defs;
			}
		}
		throw new IllegalArgumentException("No definition specified "+getUsage());
	}
}
