/*
 * Extracts one text fragment per configured Rule from a page, all or nothing: the list holds the
 * fragments in rule order, or the page yields null if any rule fails.
 */
package org.welratec.parser;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;

public class HtmlParser extends AbstractParser {

    protected static Logger log = Logger.getLogger(HtmlParser.class.getName());

    @Deprecated
    @Override
    public List<String> getResult(TaskConfig cb,String sonLink) throws Exception {
        if (cb == null || sonLink == null) {
            return null;
        }
        List<Rule> rules = cb.getRules();
        String html = getHtmlContent(cb,sonLink);
        if (html == null) {
            System.out.println("获取不到html的内容!");
            return null;
        }
        List<String> results = new LinkedList<String>();
        // Each rule is checked against the full one-line html; the first rule that does not match
        // ends the loop with null and discards the fragments already collected.
        for (int i = 0; i < rules.size(); i++) {
            Rule r =  rules.get(i);
            // Markers are trimmed, so leading or trailing spaces in a rule never take part in the
            // match.
            String prefix = r.getPrefix().trim();
            String suffix = r.getSufffix().trim();

            String regex = ".*" + prefix + ".*" + suffix + ".*";// 必须得加上.*
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(html);
            boolean isMatch = m.matches();
            if (!isMatch) {
                return null;
            }
            // Same slicing as getSubstring: the fragment runs from just after the first prefix to
            // the first suffix after it.
            int firstIndex = html.indexOf(prefix);

            int lastIndex = html.indexOf(suffix, firstIndex + prefix.length());
            // If the substring throws, for example when the literal suffix is not found, the error
            // is printed and the page gives null, as when a rule does not match.
            try {
                String subStr = html.substring(firstIndex + prefix.length(), lastIndex);
                if(subStr == null){
                    return null;
                }
                results.add(subStr);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return results;

    }

    public static void main(String[] args) throws IOException {
    }
}
