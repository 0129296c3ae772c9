/*
 * Carries one question, its options and the user's answer state. The full constructor fills the
 * content fields, while the int constructor sets only viewType; setters change only the answer,
 * status and bookmark fields. Parcelling writes the whole object, options included through
 * Option's CREATOR, so an answered question keeps its state when passed between screens.
 */
package com.selvitec.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A question with its options. questionImageUrl and the options' image names are drawable names.
 * myAnsNo, myAnsButtonId and status hold the answer given during an exam or practice
 * (status 1 right, 2 wrong, 3 not answered). viewType 1 or 2 marks an ad placeholder row.
 */
public class Question implements Parcelable {

    private int quesId;
    private int quesNo;
    private String question;
    private String answer;
    private String questionType;
    private String questionImageUrl;
    /**
     * Starts empty, so a placeholder row from the int constructor still has a non-null list. The
     * full constructor replaces it with the caller's own list object, so later changes to that
     * list show here.
     */
    private ArrayList<Option> optionList = new ArrayList<>();
    private int correctAnswerNo;
    private int myAnsNo;
    private int myAnsButtonId;
    private int status;
    private boolean bookmarked;
    private int viewType;

    public Question(int quesId, int quesNo, String question, String answer, String questionType,
                    String questionImageUrl, ArrayList<Option> optionList, int correctAnswerNo,
                    boolean bookmarked) {
        this.quesId = quesId;
        this.quesNo = quesNo;
        this.question = question;
        this.answer = answer;
        this.questionType = questionType;
        this.questionImageUrl = questionImageUrl;
        this.optionList = optionList;
        this.correctAnswerNo = correctAnswerNo;
        this.bookmarked = bookmarked;
    }

    /** Placeholder row of the given view type. */
    public Question(int viewType) {
        // Every other field stays 0, null or false, apart from the empty option list.
        this.viewType = viewType;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same spot
     * in both methods.
     */
    protected Question(Parcel in) {
        quesId = in.readInt();
        quesNo = in.readInt();
        question = in.readString();
        answer = in.readString();
        questionType = in.readString();
        questionImageUrl = in.readString();
        // Rebuilds each option through Option.CREATOR into a new list; a null list written by
        // writeTypedList reads back as null.
        optionList = in.createTypedArrayList(Option.CREATOR);
        correctAnswerNo = in.readInt();
        myAnsNo = in.readInt();
        myAnsButtonId = in.readInt();
        status = in.readInt();
        bookmarked = in.readByte() != 0;
        viewType = in.readInt();
    }

    public int getQuesId() {
        return quesId;
    }

    public int getQuesNo() {
        return quesNo;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public ArrayList<Option> getOptionList() {
        return optionList;
    }

    public int getCorrectAnswerNo() {
        return correctAnswerNo;
    }

    public int getMyAnsNo() {
        return myAnsNo;
    }

    public void setMyAnsNo(int myAnsNo) {
        this.myAnsNo = myAnsNo;
    }

    public int getMyAnsButtonId() {
        return myAnsButtonId;
    }

    public void setMyAnsButtonId(int myAnsButtonId) {
        this.myAnsButtonId = myAnsButtonId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Returns the same field as isBookmarked.
     */
    public boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quesId);
        dest.writeInt(quesNo);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(questionType);
        dest.writeString(questionImageUrl);
        // Writes the list's size, then each option through its own writeToParcel.
        dest.writeTypedList(optionList);
        dest.writeInt(correctAnswerNo);
        dest.writeInt(myAnsNo);
        dest.writeInt(myAnsButtonId);
        dest.writeInt(status);
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds questions from a Parcel through this public static field named CREATOR.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
