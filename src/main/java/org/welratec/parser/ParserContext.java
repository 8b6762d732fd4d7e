/*
 * Delegates both IParser calls to a wrapped parser, HtmlParser by default, so a TaskConfig can
 * switch its extraction strategy by passing in another IParser.
 */
package org.welratec.parser;

import java.util.List;
import java.util.Set;

import org.welratec.core.bean.TaskConfig;

public class ParserContext implements IParser{

	private IParser p;

    public ParserContext() {
        p = new HtmlParser();
    }

    public ParserContext(IParser p) {
        this.p = p;
    }

    public Set<String> searchUrlList(final TaskConfig cb, String rootUrl){
        return p.searchUrlList(cb, rootUrl);
    }

    public List<String> getResult(TaskConfig cb,String sonLink) throws Exception{
        return p.getResult(cb,sonLink);
    }
}
