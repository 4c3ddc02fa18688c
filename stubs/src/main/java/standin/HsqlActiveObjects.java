/* Stand-in for Confluence's ActiveObjects (BHT Comments, stubs/): hands on to net.java.ao.EntityManager over an
   in-memory HSQLDB database, migrating an entity's table before its first use. */
package standin;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.java.ao.EntityManager;
import net.java.ao.RawEntity;

public class HsqlActiveObjects implements ActiveObjects {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final EntityManager entityManager =
            new EntityManager("jdbc:hsqldb:mem:ao" + DATABASES.incrementAndGet(), "sa", "");
    private final Set<Class<? extends RawEntity<?>>> migrated = new HashSet<>();

    @Override
    public synchronized <T extends RawEntity<K>, K> T create(Class<T> type) {
        try {
            migrate(type);
            return entityManager.create(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        try {
            migrate(type);
            return entityManager.find(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void delete(RawEntity<?>... entities) {
        try {
            if (entities.length > 0) {
                entityManager.delete(entities);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AO's migrate drops the tables of the entities it is not given, so it is given every one used so far. */
    @SuppressWarnings("unchecked")
    private void migrate(Class<? extends RawEntity<?>> type) throws SQLException {
        if (migrated.add(type)) {
            entityManager.migrate(migrated.toArray(new Class[0]));
        }
    }
}
