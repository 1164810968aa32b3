/*
 * Command that refuses use in this edition, each refusal carrying the rsb:rich_template key.
 */
package GalsaVex;

import java.io.InputStream;

/**
 * Placeholder command: construction and every action throw, and getSchema returns null.
 */
class UnsupportedTemplate implements Command {
    /**
     * Throws before returning, so a new UnsupportedTemplate never completes and callers see the
     * refusal at construction.
     */
    public UnsupportedTemplate(String templateName, String templateText) throws AttributeException {
        throw new AttributeException("rsb:rich_template", "Not supported in this edition.");
    }

    @Override
    public OperationBlock getSchema() {
        return null;
    }

    @Override
    public void execute(ExecContext templateContext) throws AttributeException {
        throw new AttributeException("rsb:rich_template", "Not supported in this edition.");
    }

    public void initialize() throws AttributeException {
        throw new AttributeException("rsb:rich_template", "Not supported in this edition.");
    }

    @Override
    public void applyOptions(ExecContext options) throws AttributeException {
        throw new AttributeException("rsb:rich_template", "Not supported in this edition.");
    }

    @Override
    public Script getScript() {
        // Like getSchema, returns null rather than throwing, so callers must handle a null script.
        return null;
    }

    /**
     * Does nothing, so closing never throws.
     */
    public void close() {
    }

    public void load(InputStream inputStream) throws AttributeException {
        throw new AttributeException("rsb:rich_template", "Not supported in this edition.");
    }
}
