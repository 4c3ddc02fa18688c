/* Stand-in for Confluence's template renderers (BHT Comments, stubs/): Apache Velocity, templates from the class path. */
package standin;

import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityTemplates implements TemplateRenderer, VelocityHelperService {

    private final VelocityEngine engine = new VelocityEngine();

    public VelocityTemplates() {
        engine.setProperty("resource.loaders", "class");
        engine.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        engine.setProperty("parser.allow_hyphen_in_identifiers", true);
        engine.init();
    }

    @Override
    public void render(String templateName, Map<String, Object> context, Writer writer) {
        // Only the given map reaches the template, copied into a fresh context, while Confluence's
        // renderer also adds its registered template context items.
        engine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(new HashMap<>(context)), writer);
    }

    @Override
    public String getRenderedTemplate(String templateName, Map<String, Object> context) {
        StringWriter writer = new StringWriter();
        render(templateName, context, writer);
        return writer.toString();
    }
}
