package GalsaVex;

/** How a placeholder is written out: the pattern its name is put into ("?" when none). */
public interface RenderContext {

  String getFormatPattern();
}
