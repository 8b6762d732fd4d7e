/*
 * Returns a page's URL, title and declared charset, in that order, or null when the page is blank
 * or lacks either a quoted charset declaration or a non-blank title.
 */
package org.welratec.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;

public class SimpleHtmlParser extends AbstractParser {

    private static Logger log = Logger.getLogger(SimpleHtmlParser.class.getName());

    /**
     * Only the quoted form charset="..." is recognized; an unquoted declaration makes the page
     * yield null.
     */
    private static final Rule charsetRule = new Rule("charset=\"", "\"");
    private static final Rule titleRule = new Rule("<title>", "</title>");

    @Override
    public List<String> getResult(TaskConfig cb,String sonLink) throws Exception {
        if (cb == null || sonLink == null) {
            return null;
        }
        String html = getHtmlContent(cb,sonLink);
        if(html == null || html.trim().length() == 0){
            return null;
        }
        List<String> results = new LinkedList<String>();
        String charsetStr = getSubstring(html, charsetRule.getPrefix(), charsetRule.getSufffix());
        if(charsetStr == null || charsetStr.trim().length() == 0){
            return null;
        }
        // The page is fetched again and decoded with the charset it declares.
        if(!charsetStr.trim().equals(cb.getCharset())){
            // The comparison above is exact and case-sensitive, so utf-8 against a configured
            // UTF-8 still triggers the second fetch. The temporary TaskConfig carries only the
            // charset, the one field getHtmlContent reads.
            TaskConfig pageCharset = new TaskConfig();
            pageCharset.setCharset(charsetStr.trim());
            html = getHtmlContent(pageCharset,sonLink);
            if(html == null || html.trim().length() == 0){
                return null;
            }
        }
        String titleStr = getSubstring(html, titleRule.getPrefix(), titleRule.getSufffix());
        if(titleStr == null || titleStr.trim().length() == 0){
            return null;
        }
        results.add(sonLink);
        results.add(titleStr);
        results.add(charsetStr);

        return results;

    }

}
