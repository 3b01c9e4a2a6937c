// Stands in for a separate device or server started beside the cash register (card cloud, printer).
package standin;

/** A listener of its own, started by Main after the cash register and stopped with it. */
public interface Part {
    void start(Shop shop) throws Exception;

    void stop();
}
