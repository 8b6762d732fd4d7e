package org.welratec.parser;

import java.util.List;
import java.util.Set;

import org.welratec.core.bean.TaskConfig;

/**
 * Parsing strategy: collects child links from one page and extracts the wanted content from a
 * child page.
 */
public interface IParser{

    /**
     * 从当前页面中，取出所有的子连接
     * @param cb
     * @param searchUrl
     * @return
     */
    public abstract Set<String> searchUrlList(final TaskConfig cb, String searchUrl);

    /**
     * 使用解析器解析所需内容
     * @param cb 配置信息
     * @param sonLink 需解析的URL
     * @return
     * @throws Exception
     */
    public abstract List<String> getResult(TaskConfig cb,String sonLink) throws Exception ;

}
