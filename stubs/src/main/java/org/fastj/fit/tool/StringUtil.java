// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fastj.fit.intf.ParamIncertitudeException;
import org.fastj.fit.intf.ParameterTable;

public class StringUtil {
    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * The argument text of a call to its trimmed arguments. Commas inside double quotes or inside
     * [], {} or () do not split; surrounding double quotes are removed.
     */
    public static String[] readFuncParam(String line) {
        List<String> args = new ArrayList<>();
        if (line == null || line.trim().isEmpty()) {
            return new String[0];
        }
        int depth = 0;
        boolean quoted = false;
        StringBuilder cur = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && "[{(".indexOf(c) >= 0) {
                depth++;
            } else if (!quoted && "]})".indexOf(c) >= 0) {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                args.add(unquote(cur.toString()));
                cur.setLength(0);
                continue;
            }
            cur.append(c);
        }
        args.add(unquote(cur.toString()));
        return args.toArray(new String[0]);
    }

    private static String unquote(String arg) {
        String s = arg.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** Each ${name} replaced from the table; an unknown name throws. */
    public static String expend(String value, ParameterTable table) throws ParamIncertitudeException {
        Matcher m = VAR.matcher(value);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = table == null ? null : table.get(m.group(1));
            if (v == null) {
                throw new ParamIncertitudeException("Unknown parameter: " + m.group(1));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
