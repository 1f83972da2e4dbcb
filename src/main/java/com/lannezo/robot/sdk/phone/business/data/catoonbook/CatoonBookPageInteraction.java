/*
 * Models the interaction script of one picture-book page as read from JSON: a page index and a
 * list of interaction entries. Each entry keeps its question and feedback time points as
 * mm:ss-style strings, and describes its answer with either a speech object or a gesture object.
 * The time getters return ints that are converted on every call through
 * DateUtils.parseMinSecToMillis, so setters take strings while getters give numbers. An entry's
 * right and wrong timing getters route to the speech or the gesture object according to
 * answerType.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * <P>
 * class describe：绘本互动的json数据bean类
 * </p>
 */
public class CatoonBookPageInteraction implements Serializable {
    /**
     * Values stored in an entry's answerType. The entry getters test only for ANSWER_TYPE_SPEECH,
     * so ANSWER_TYPE_GESTURE and any other number select the gesture answer, including 0 when the
     * JSON omits the field.
     */
    public static final int ANSWER_TYPE_SPEECH = 1;//语音交互
    public static final int ANSWER_TYPE_GESTURE = 2;//手势交互
    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;//某页内容的交互列表
    @Expose
    private int pageIndex;//对应内容的第几页

    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * <P>
     * class describe：某页中的单次互动
     * </p>
     */
    public class CatoonBookInteractionEntity implements Serializable {
        private int rightStart;//单个答案答案正确的开始时间毫秒
        private int rightEnd;//单个答案答案正确的结束时间毫秒
        private int wrongStart;//单个答案答案错误的开始时间毫秒
        private int wrongEnd;//单个答案答案错误的结束时间毫秒
        private int secondWrongStart;//单个答案答案二次错误的开始时间毫秒
        private int secondWrongEnd;//单个答案答案二次错误的结束时间毫秒

        /**
         * The question and feedback points stay as the raw strings from JSON. Their getters
         * convert them on each call, and a null or malformed string goes straight to
         * DateUtils.parseMinSecToMillis with no check here.
         */
        @Expose
        private String questionPoint;//询问时间开始点00:00,mm:ss
        @Expose
        private String questionEndPoint;//询问时间结束点
        @Expose
        private String askStart;//反馈环节开始时间00:00,mm:ss
        @Expose
        private String askEnd;//反馈结束时间00:00,mm:ss
        @Expose
        private int interactionIndex;//互动交互次数
        /**
         * The timing getters below read this to choose between answerSpeech and answerGesture, so
         * the chosen object must be present in the JSON.
         */
        @Expose
        private int answerType;//答案类型1：语音；2：手势
        @Expose
        private AnswerSpeech answerSpeech;//语音回答说明对象
        @Expose
        private AnswerGesture answerGesture;//手势回答说明对象

        public int getInteractionIndex() {
            return interactionIndex;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        /**
         * Returns the parsed value of questionPoint, not the string given to setQuestionPoint, so
         * the value from a getter cannot be passed back to its setter.
         */
        public int getQuestionPoint() {
            return DateUtils.parseMinSecToMillis(questionPoint);
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public int getQuestionEndPoint() {
            return DateUtils.parseMinSecToMillis(questionEndPoint);
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public int getAskStart() {
            return DateUtils.parseMinSecToMillis(askStart);
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public int getAskEnd() {
            return DateUtils.parseMinSecToMillis(askEnd);
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }

        /**
         * Delegates to the answer object chosen by answerType. For example, answerType 1 reads
         * answerSpeech.getRightStart() and answerType 2 reads answerGesture.getRightStart(). If
         * the chosen object is null the call throws NullPointerException, because nothing checks
         * it first.
         */
        public int getRightStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightStart() : getAnswerGesture().getRightStart();
        }

        /**
         * Uses the same dispatch as getRightStart: speech for type 1, gesture for every other
         * type.
         */
        public int getWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongStart() : getAnswerGesture().getWrongStart();
        }

        public int getSecondWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongStart() : getAnswerGesture().getSecondWrongStart();
        }

        public int getWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongEnd() : getAnswerGesture().getWrongEnd();
        }

        public int getSecondWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongEnd() : getAnswerGesture().getSecondWrongEnd();
        }

        public int getRightEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightEnd() : getAnswerGesture().getRightEnd();
        }
    }

    /**
     * <P>
     * class describe：语音交互对象
     * </p>
     */
    public class AnswerSpeech implements Serializable {
        @Expose
        private String answer;//答案设定
        /**
         * The six feedback time points below are mm:ss-style strings. Each int getter converts its
         * string through DateUtils.parseMinSecToMillis when called, so the entry getters see new
         * values straight after a setter call.
         */
        @Expose
        private String rightStart;//答案是否正确开始MM:ss
        @Expose
        private String rightEnd;//答案回复正确结束时间
        @Expose
        private String wrongStart;//答案回复错误开始时间
        @Expose
        private String wrongEnd;//答案回复错误结束
        @Expose
        private String secondWrongStart;//答案回复二次错误开始
        @Expose
        private String secondWrongEnd;//答案回复二次错误结束

        public int getRightStart() {
            return DateUtils.parseMinSecToMillis(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtils.parseMinSecToMillis(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtils.parseMinSecToMillis(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtils.parseMinSecToMillis(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtils.parseMinSecToMillis(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseMinSecToMillis(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * <P>
     * class describe：手势交互对象
     * </p>
     */
    public class AnswerGesture implements Serializable {
        /**
         * Kept as an unparsed string. Its documented example has six pipe-separated numbers, the
         * count that EvPoint.matchGestureInner requires of its locs argument.
         */
        @Expose
        private String answerLoc;//答案手势绝对位置 49|1385|124|1469|1299|1625
        /**
         * A second location string, kept apart from answerLoc and returned by getAnswerLoc2P
         * without parsing or validation.
         */
        @Expose
        private String answerLoc2P;//答案手势绝对位置 49|1385|124|1469|1299|1625
        @Expose
        private String rightStart;//答案是否正确开始MM:ss
        @Expose
        private String rightEnd;//答案回复正确结束时间
        @Expose
        private String wrongStart;//答案回复错误开始时间
        @Expose
        private String wrongEnd;//答案回复错误结束
        @Expose
        private String secondWrongStart;//答案回复二次错误开始
        @Expose
        private String secondWrongEnd;//答案回复二次错误结束

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        /**
         * These timing getters mirror AnswerSpeech, so an entry reads either answer type through
         * the same method names.
         */
        public int getRightStart() {
            return DateUtils.parseMinSecToMillis(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtils.parseMinSecToMillis(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtils.parseMinSecToMillis(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtils.parseMinSecToMillis(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtils.parseMinSecToMillis(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtils.parseMinSecToMillis(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public String getAnswerLoc() {
            return answerLoc;
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }
    }
}
