// Stands in for a separate device or server started beside the cash register (card cloud, printer).
package standin;

/** A listener of its own; Main starts every class in this package that implements it (no-arg constructor). */
public interface Part {
    void start(Shop shop) throws Exception;

    void stop();
}
