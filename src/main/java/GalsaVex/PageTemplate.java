package GalsaVex;

/** A page template of the template engine (not part of the driver). */
public interface PageTemplate {
}
