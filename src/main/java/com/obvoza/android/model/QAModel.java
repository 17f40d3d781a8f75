/*
 * Pairs a question with its answer; both fields are public, mutable and set by the constructor.
 */
package com.obvoza.android.model;

public class QAModel {
    public String question, answer;

    public QAModel(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
