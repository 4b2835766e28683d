/*
 * Genson converter for Float values that reads double-typed JSON tokens by narrowing them and
 * writes NaN and infinities as raw unquoted text.
 */
package daltetec.util;

import com.owlike.genson.Context;
import com.owlike.genson.Converter;
import com.owlike.genson.stream.JsonReader;
import com.owlike.genson.stream.ObjectReader;
import com.owlike.genson.stream.ObjectWriter;
import com.owlike.genson.stream.ValueType;

public class Genson12FloatConverterFixed implements Converter<Float> {

    public static final Genson12FloatConverterFixed instance = new Genson12FloatConverterFixed();

    private Genson12FloatConverterFixed() { }

    @Override
    public Float deserialize(ObjectReader reader, Context ctx) {
        // The reader must be a JsonReader or the cast fails; a token 1.5 arrives as DOUBLE and
        // becomes 1.5f.
        return ((JsonReader) reader).getValueType() == ValueType.DOUBLE ? (float)((JsonReader) reader).valueAsDouble() : reader.valueAsFloat();
    }

    @Override
    public void serialize(Float aFloat, ObjectWriter writer, Context ctx) {
        if (aFloat.isNaN() || aFloat.isInfinite())
            writer.writeUnsafeValue(aFloat.toString());
        else
            writer.writeValue(aFloat);
    }
}
