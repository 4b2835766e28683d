/*
 * Lists the recognition engines, each flagged as external or not, and keeps a shared
 * engine-to-plugin-id registry that registerPluginFactory fills at run time. toString shows a
 * translated name once the static translator is set.
 */
package com.miriria.tc.model.object;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import scanclient.util.translate.Translator;

/**
 * An enumeration of the different recognition engines
 */
public enum RecognitionEngine
{
    DEFAULT_BARCODE_READER(false),
    OCR_TESSERACT(false),
    DEFAULT_BARCODE_READER_LINUX(false),
    OCR_NUANCE(false),
    OCR_MICROSOFT(true),
    FORM_RECOGNIZER(true),
    OCR_GOOGLE(true),
    DEFAULT_OMR(false),
    TEXTRACT_AMAZON(true),
    DOCUMENTAI_GOOGLE(true),
    HYPERSCIENCE(true);

    public static Translator translator = null;

    private boolean external;

    /**
     * Synchronized, so registration and lookup may happen on different threads. An unregistered
     * engine has a null plugin id, and registering an engine again replaces its earlier id.
     */
    private static Map<RecognitionEngine, String> pluginIDs = Collections.synchronizedMap(new HashMap<>());

    RecognitionEngine(boolean external)
    {
        this.external = external;
    }

    /**
     * Returns a new list in declaration order, currently the six engines declared with true.
     */
    public static List<RecognitionEngine> getExternalEngines()
    {
        return Arrays.stream(RecognitionEngine.values())
            .filter(e -> e.external)
            .collect(Collectors.toList());
    }

    public boolean isExternal() { return external; }

    @Override
    public String toString()
    {
        if (translator == null)
        {
            return super.toString();
        }
        return translator.enumToString(this);
    }

    public String getPluginId()
    {
        return pluginIDs.get(this);
    }

    public static void registerPluginFactory(RecognitionEngine engine, String pluginId)
    {
        pluginIDs.put(engine, pluginId);
    }
}
