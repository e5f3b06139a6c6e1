/*
 * BaseResult that also keeps one extra value; SearchTask stores its page cursor here, and
 * DetailTask skips its request when the value is null.
 */
package remote.tasks;

import java.util.LinkedHashMap;

import app.web2.BaseResult;

public class ExtendedResult extends BaseResult {
   private final String extraValue;

   public ExtendedResult(String id, String name, String title, LinkedHashMap<String, String> results, String code, String extraValue) {
       super(id, name, title, results, code);
       this.extraValue = extraValue;
   }

   public String getExtraValue() {
       return extraValue;
   }
}
