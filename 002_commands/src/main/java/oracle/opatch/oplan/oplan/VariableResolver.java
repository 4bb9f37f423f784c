package oracle.opatch.oplan.oplan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.opatch.oplan.cmdtranslator.CommandContext;

/**
 * Puts values in for %NAME% tokens. A token with no value stays as written, and null stays null.
 */
public class VariableResolver {

    private static final Pattern TOKEN = Pattern.compile("%(\\w+)%");

    /**
     * Replaces tokens with the plan's named properties.
     * @param value text with tokens, or null
     * @return the text with the known tokens replaced
     */
    public static String replaceGlobalGCContextProperties(String value) {
        return replace(value, OPlan.getInstance().getOPlanEnv().getProperties());
    }

    /**
     * Replaces tokens with the properties of a command context.
     * @param value text with tokens, or null
     * @param context the context whose properties are put in
     * @return the text with the known tokens replaced
     */
    public static String replaceContextProperties(String value, CommandContext context) {
        return replace(value, context.getProperties());
    }

    private static String replace(String value, Map<String, String> values) {
        if (value == null) {
            return null;
        }
        Matcher m = TOKEN.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = values.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
