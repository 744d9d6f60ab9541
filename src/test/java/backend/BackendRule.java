package backend;

import org.junit.rules.ExternalResource;

/**
 * Runs the replacement backend for each test on a free port and points the app at it through
 * app.backend.url: {@code @Rule public final BackendRule backend = new BackendRule();}, then
 * {@code backend.store()} to look at what the app posted.
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("app.backend.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("app.backend.url");
        server.stop();
    }

    public String url() {
        return server.url();
    }

    public Store store() {
        return server.store();
    }
}
