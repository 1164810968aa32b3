package GalsaVex;

/** Options a destination dialect passes to its SQL renderer; a copy starts from another's. */
class FormatterSettings {
  FormatterSettings() {
  }

  FormatterSettings(FormatterSettings base) {
  }
}
