package app.http;

import static org.junit.Assert.*;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import org.junit.Test;

public class JsonConverterTest {
    @Test
    public void roundTripsThroughTheGivenType() {
        JsonConverter converter = new JsonConverter();
        Type type = new TypeToken<List<Integer>>() { }.getType();

        String json = converter.toJson(Arrays.asList(1, 2));
        List<Integer> back = converter.fromJson(json, type);

        assertEquals("[1,2]", json);
        assertEquals(Arrays.asList(1, 2), back);
    }

    @Test(expected = JsonParseException.class)
    public void malformedJsonThrows() {
        new JsonConverter().fromJson("[1,", new TypeToken<List<Integer>>() { }.getType());
    }
}
