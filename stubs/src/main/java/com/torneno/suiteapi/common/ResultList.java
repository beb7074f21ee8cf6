// Stand-in for the suite API's result list: result codes and their results.
package com.torneno.suiteapi.common;

public class ResultList {

    private Integer[] resultCodes;
    private Object[] results;

    public Integer[] getResultCodes() {
        return resultCodes;
    }

    public void setResultCodes(Integer[] resultCodes) {
        this.resultCodes = resultCodes;
    }

    public Object[] getResults() {
        return results;
    }

    public void setResults(Object[] results) {
        this.results = results;
    }

    public int getNumResults() {
        return results == null ? 0 : results.length;
    }
}
