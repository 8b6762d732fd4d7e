/*
 * Carries the settings and shared state of one crawl task: the start URL and paging scheme, the
 * charset used to decode pages, the link prefix and extraction rules that the parsers read, and
 * the parser to run. getNewUrlByRule rewrites pageStartNo, and isToMaxPage compares that stored
 * number with maxPageSize. The md5Cache map and the result queue live here, so every caller
 * holding the same config sees the same visited-link keys and collected rows.
 */
package org.welratec.core.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.welratec.parser.ParserContext;

public class TaskConfig implements Serializable{
    private static final long serialVersionUID = 1L;
    
   
    private String sequen;//排序的序号

    private String no;//配置表自增长编号(一个可抓取的配置任务站点)
    
    @Deprecated
    private String name;//配置的网站名称

    private String rootUrl;//网站链接

    /**
     * When false, getNewUrlByRule returns rootUrl and ignores all the paging fields below.
     */
    private boolean hasPage;// 是否分页
    private String pageStart;//自动排序时，前缀url
    private String pageEnd;//自动排序时，后缀url
    private int pageStartNo;// 第一页的序号
    
    private int maxPageSize;//最大的分页数

    /**
     * Multiplier used in getNewUrlByRule: a stored page number p becomes (p - 1) * weight + 1.
     */
    private int weight;//权重(每页的数量为,每个分页有多少URL)
    
    private String charset;//网站内容的编码

    /**
     * AbstractParser.searchUrlList keeps only links that start with this value; a null or empty
     * value keeps none, so the returned set is empty.
     */
    private String urlPre;//URL的前缀

    private List<Rule> rules;//抓取的内容规则
    
    private int threadCount;//创建多少个线程

    @Deprecated
    private String remark;//备注

    private long timeout;

    private ParserContext parser;//解析器

    private ExitConditionBean exitCondition;//退出条件

    /**
     * The element type matches the List<String> that each IParser.getResult call returns.
     */
    private Queue<List<String>> result;

    private TaskExitEnum taskExitEnum;

    /**
     * Keyed by the MD5 of a link URL. searchUrlList adds a key when it takes a link and skips
     * links whose key is already present; only the key's presence matters. When this map is null,
     * links are deduplicated only within one page's set.
     */
    private Map<String, Object> md5Cache;

    /**
     * Builds the URL as pageStart + number + pageEnd and stores the number back, so repeated calls
     * keep transforming it. Example: pageStartNo 3 with weight 10 gives (3 - 1) * 10 + 1 = 21 and
     * the URL pageStart21pageEnd. With weight 1 the number stays the same, and a stored 0 stays 0.
     */
    public String getNewUrlByRule() {
        if (!hasPage) {
            return this.rootUrl;
        }
        if(pageStartNo == 0){
        	pageStartNo = getPageStartNo();
        }else{
        	pageStartNo = ((getPageStartNo() - 1) * getWeight());
        	pageStartNo++;
        }
        return this.getPageStart() + pageStartNo + this.getPageEnd();
    }

    public ParserContext getParser() {
        return parser;
    }

    public void setParser(ParserContext parser) {
        this.parser = parser;
    }

    public TaskExitEnum getTaskExitEnum() {
        return taskExitEnum;
    }

    public void setTaskExitEnum(TaskExitEnum taskExitEnum) {
        this.taskExitEnum = taskExitEnum;
    }

    public long getTimeout() {
        return timeout;
    }


    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public void setMaxPageSize(int maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public String getSequen() {
        return sequen;
    }

    public void setSequen(String sequen) {
        this.sequen = sequen;
    }
    
    public ExitConditionBean getExitCondition() {
        return exitCondition;
    }

    public void setExitCondition(ExitConditionBean exitCondition) {
        this.exitCondition = exitCondition;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isHasPage() {
        return hasPage;
    }

    public void setHasPage(boolean hasPage) {
        this.hasPage = hasPage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getPageStart() {
        return pageStart;
    }

    public void setPageStart(String pageStart) {
        this.pageStart = pageStart;
    }

    public String getPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(String pageEnd) {
        this.pageEnd = pageEnd;
    }

    public int getPageStartNo() {
        return pageStartNo;
    }

    public void setPageStartNo(int pageStartNo) {
        this.pageStartNo = pageStartNo;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getUrlPre() {
        return urlPre;
    }

    public void setUrlPre(String urlPre) {
        this.urlPre = urlPre;
    }

    /**
     * Lists only name, rootUrl, the paging fields and rules; fields such as charset and urlPre do
     * not appear.
     */
    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("[\r\n");
        buff.append("name"+":" + name+"\r\n");
        buff.append("url"+":" + rootUrl+"\r\n");
        buff.append("pageStart"+":" + pageStart+"\r\n");
        buff.append("pageEnd"+":"+pageEnd+"\r\n");
        buff.append("pageStartNo"+":"+pageStartNo+"\r\n");
        buff.append("rules"+":"+rules);
        buff.append("\r\n]");
        return buff.toString();
    }

    /**
     * True once the stored page number reaches maxPageSize; for example, 21 against a maximum of
     * 20 gives true.
     */
    public boolean isToMaxPage() {
        if (this.pageStartNo >= this.maxPageSize) {
            return true;
        } else {
            return false;
        }
    }

	public Queue<List<String>> getResult() {
		return result;
	}

	public void setResult(Queue<List<String>> result) {
		this.result = result;
	}

	public Map<String, Object> getMd5Cache() {
		return md5Cache;
	}

	public void setMd5Cache(Map<String, Object> md5Cache) {
		this.md5Cache = md5Cache;
	}

}
