/*
 * One question with its answer, both set only by the constructor and afterwards read through the
 * two getters.
 */
package beltebex.app.Model;

public class Row_Faq {

    private String faq_question;
    private String faq_answer;

    public Row_Faq(String faq_question, String faq_answer) {
        this.faq_question = faq_question;
        this.faq_answer = faq_answer;
    }

    public String getFaq_question() {
        return faq_question;
    }

    public String getFaq_answer() {
        return faq_answer;
    }
}
