/*
 * Posted by scheduleShow while the manager is disabled. It requests the promo configuration again
 * with showing turned on, which closes the wait-and-retry loop.
 */
package app.promo;

public class PromoConfigRefresher implements Runnable {
    public final PromoManager manager;

    @Override
    public void run() {
        manager.client.get("https://promo-server.example/adsnetwork/config.json", null, new PromoConfigCallback(manager, true));
    }

    public PromoConfigRefresher(PromoManager manager) {
        this.manager = manager;
    }
}
