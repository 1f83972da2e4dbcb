// Stand-in for the iFlytek MSC speech SDK (not served): EvaluatorResult, the XML text of one evaluation.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
