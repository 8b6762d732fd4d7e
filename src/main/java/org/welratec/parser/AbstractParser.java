/*
 * Shared fetching and scanning for the parsers. searchUrlList collects the links on a page that
 * start with the task's URL prefix and have not been handed out before. getHtmlContent downloads a
 * page as one line decoded with the task's charset, and getSubstring cuts the text between a
 * prefix and a suffix out of that line. Subclasses supply getResult by combining getHtmlContent
 * with their own extraction, while the task's md5Cache, when present, records the links already
 * returned across calls.
 */
package org.welratec.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.welratec.core.bean.TaskConfig;
import org.welratec.util.MD5;

public abstract class AbstractParser implements IParser {

    protected static Logger log = Logger.getLogger(AbstractParser.class.getName());

	protected static final String HTML_USER_AGENT= "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.2)";

    /* (non-Javadoc)
     * @see org.welratec.parser.IParser#searchUrlList(org.welratec.core.bean.TaskConfig, java.lang.String)
     */

    @Override
    public Set<String> searchUrlList(final TaskConfig cb,String searchUrl) {
        // Returns null when the page has no matching nodes or any step throws, and an empty set
        // when nodes exist but none pass the filters below.
        Set<String> links = new HashSet<String>();
        try {
            searchUrl = searchUrl.trim();
            log.info("searchUrl:"+searchUrl);
            URL url = new URL(searchUrl);

            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", HTML_USER_AGENT);
            Parser parser = new Parser(connection);
            // 取出链接标签以及 frame src= 开头的节点
            NodeList list = parser.extractAllNodesThatMatch(new OrFilter(new NodeClassFilter(LinkTag.class),
                    new NodeFilter() {
                        public boolean accept(Node node) {
                            if (node.getText().startsWith("frame src=")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }));
            if (list == null || list.size() == 0) {
                return null;
            }
            // One placeholder object is the value of every cache entry; only the key's presence is
            // checked.
            Object value = new Object();
            for (int i = 0; i < list.size(); i++) {
                Node tag = list.elementAt(i);

                if (tag instanceof LinkTag) {
                        LinkTag link = (LinkTag) tag;
                        String linkUrl = link.getLink();

                        if (linkUrl == null || linkUrl.trim().length() == 0) {
                            continue;
                        }
                        linkUrl = linkUrl.trim();// 去点前后的空格
                        // Without a URL prefix every link is skipped, so the set stays empty.
                        if(cb.getUrlPre() == null || cb.getUrlPre().equals("")){
                        	continue;
                        }
                        if(linkUrl.startsWith(cb.getUrlPre())){
                            String md5Value = MD5.md5(linkUrl);
                            // The key is the MD5 of the trimmed URL. With a null cache, the
                            // HashSet merges duplicates only within this page; with a cache, a
                            // link taken here is not returned again by later calls that share the
                            // same TaskConfig.
                            if(cb.getMd5Cache() == null || cb.getMd5Cache().get(md5Value) == null){//判断URL是否已解析
                                if(cb.getMd5Cache() != null){
                                    cb.getMd5Cache().put(md5Value, value);
                                }
                                links.add(linkUrl);                            	
                            }
                        }

                } else {
                    continue;
                }
            }
            System.out.println("线程:" + Thread.currentThread().getName() + "采集到了：" + links.size()
                    + "个连接。\t爬取URL：" + url);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("线程:" + Thread.currentThread().getName() + "出现异常,htmlparser:" + searchUrl);
            return null;
        }
        return links;

    }

    /**
     * 通过rule，取得html前后缀之间的字段
     * 
     * @return
     */
    protected String getSubstring(String html,String prefix,String suffix) {
        // Prefix and suffix are inserted unescaped, so regex characters in them take effect.
        // matches() must cover the whole string, hence the outer .* parts, and since . excludes
        // line breaks the input must be one line, as getHtmlContent provides.
        String regex = ".*" + prefix + ".*" + suffix + ".*";// 必须得加上.*
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(html);
        boolean isMatch = m.matches();
        if (!isMatch) {
            return null;
        }
        // Example: for html a<title>X</title>b with prefix <title> and suffix </title>, firstIndex
        // is 1 and the suffix search from index 8 finds 9, so the result is X.
        int firstIndex = html.indexOf(prefix);

        int lastIndex = html.indexOf(suffix, firstIndex + prefix.length());

        return html.substring(firstIndex + prefix.length(), lastIndex);

    }

    /**
     * 取得网站HTML内容
     * 
     * @param urlString
     * @return
     * @throws IOException
     * @throws MalformedURLException
     */
    protected String getHtmlContent(TaskConfig cb,String urlString) throws IOException {
        InputStream in = null;

        try {
            // An unknown charset name in cb makes the reader constructor throw
            // UnsupportedEncodingException, an IOException handled below.
            URL u = new URL(urlString);

            URLConnection conn = u.openConnection();
            conn.setConnectTimeout(10 * 1000);// 设置连接超时时间10s
            conn.setReadTimeout(10 * 1000);// 设置读取超时时间10s
            conn.setRequestProperty("User-Agent", HTML_USER_AGENT);
            in = conn.getInputStream();
            // *** 按行读取，转换成 string buffer
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, cb.getCharset()));
            String str = null;
            StringBuilder buff = new StringBuilder();
            // readLine drops line terminators, so the lines are joined with no separator into one
            // line.
            while ((str = reader.readLine()) != null) {

                buff.append(str);
            }

            return buff.toString().replaceAll("|\\r|\\n", "");
        } catch (MalformedURLException e) {
            // Failures are printed and then rethrown to the caller; the finally block closes the
            // stream on every path, including the normal return.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
