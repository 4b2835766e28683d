package daltetec.extract;

import scanclient.util.translate.Translator;

/**
 * Represents the available Google AI Document Parser processor.
 */
public enum GoogleDocumentAIProcessorType {
  FORM_PARSER,
  INVOICE,
  OCR;

  /**
   * This field is static and shared by all constants. Setting it changes toString for every
   * processor type.
   */
  public static Translator translator = null;

  /**
   * Uses the translator for the text when one is set, otherwise the constant name.
   */
  @Override
  public String toString() {
    return (translator == null) ? super.toString() : translator.enumToString(this);
  }

}
