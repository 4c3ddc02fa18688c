/* Stand-in for Confluence (BHT Comments, stubs/): creates the plug-in's Spring context as Confluence does, the
   stand-in's services registered as beans, then com.bh scanned; and creates the descriptor's module classes. */
package standin;

import com.atlassian.upm.api.license.PluginLicenseManager;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class PluginContext {

    private PluginContext() {
    }

    public static AnnotationConfigApplicationContext create(ContentStore content, PluginLicenseManager licenseManager) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(ContentStore.class, () -> content);
        context.registerBean(PluginLicenseManager.class, () -> licenseManager);
        context.registerBean(HsqlActiveObjects.class);
        context.registerBean(MemoryBandanaManager.class);
        context.registerBean(VelocityTemplates.class);
        context.registerBean(RequestHttpContext.class);
        context.scan("com.bh");
        context.refresh();
        return context;
    }

    /** A module's class, made with constructor autowiring, as Confluence makes servlets, macros and conditions. */
    public static <T> T createModule(ApplicationContext context, Class<T> type) {
        return type.cast(context.getAutowireCapableBeanFactory()
                .createBean(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false));
    }
}
