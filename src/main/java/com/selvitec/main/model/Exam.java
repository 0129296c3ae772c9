package com.selvitec.main.model;

/**
 * Exam settings of one language: how many questions are asked, how many must be right to pass,
 * the total time, and whether that time is split equally over the questions.
 */
public class Exam {

    private final int totalQuestionsCount;
    private final int minCorrectCount;
    private final long totalTimeInMillis;
    private final boolean timePerQue;

    public Exam(int totalQuestionsCount, int minCorrectCount, long totalTimeInMillis,
                boolean timePerQue) {
        this.totalQuestionsCount = totalQuestionsCount;
        this.minCorrectCount = minCorrectCount;
        this.totalTimeInMillis = totalTimeInMillis;
        this.timePerQue = timePerQue;
    }

    public int getTotalQuestionsCount() {
        return totalQuestionsCount;
    }

    public int getMinCorrectCount() {
        return minCorrectCount;
    }

    public long getTotalTimeInMillis() {
        return totalTimeInMillis;
    }

    public boolean isTimePerQue() {
        return timePerQue;
    }
}
