/*
 * Round-trips a small object through the JSON library and checks that fields the target class
 * lacks are handed to a callback instead of being dropped. Extras plays both roles the parser asks
 * of it: it names a type for a field, and it records each extra field with its value.
 */
package app.mapper;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MapperTest {

    public static class Episode {
        public String title;
        public int number;
    }

    /**
     * provideType asks for Long only for duration, so that value arrives converted from the string
     * "2700". Every other field gets null, so site is passed to writeField unchanged as "a".
     */
    static class Extras implements ObjectWriter, TypeProvider {
        final Map<String, Object> fields = new HashMap<>();

        @Override
        public void writeField(Object owner, String fieldName, Object fieldValue) {
            fields.put(fieldName, fieldValue);
        }

        @Override
        public Type provideType(Object owner, String fieldName) {
            return "duration".equals(fieldName) ? Long.class : null;
        }
    }

    @Test
    public void writesAnObjectAndReadsItBackWithItsExtraFields() {
        Episode episode = new Episode();
        episode.title = "Pilot";
        episode.number = 1;
        String json = JSON.toJSONString(episode);
        Extras extras = new Extras();

        // Inserting before the closing brace adds duration and site as keys that Episode lacks.
        // Episode's JSON has no nested object, so replace changes only that one brace.
        Episode back = JSON.parseObject(json.replace("}", ",\"duration\":\"2700\",\"site\":\"a\"}"), Episode.class, extras);

        assertEquals("Pilot", back.title);
        assertEquals(1, back.number);
        assertEquals(2700L, extras.fields.get("duration"));
        assertEquals("a", extras.fields.get("site"));
    }
}
