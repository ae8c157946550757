// Stand-in for the analytics SDK's hit builders (see Tracker.java beside this file).
package crypto;

import java.util.HashMap;
import java.util.Map;

public class Hits {
    public static class HitBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
