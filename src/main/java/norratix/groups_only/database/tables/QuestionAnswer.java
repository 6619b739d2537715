/*
 * Holds a user's answer to one question: free text for open questions, and chosen options for
 * single or multiple choice.
 */
package norratix.groups_only.database.tables;

import org.json.JSONArray;

public class QuestionAnswer {

	public String questionId;
	public String pollId;
	/**
	 * PollAnswer validation counts its length as the number of options chosen.
	 */
	public JSONArray choosed;
	public int orderId;
	public String text;
	
	public QuestionAnswer () {}
	public QuestionAnswer (String pollId, String questionId, int orderId, String text, JSONArray choosed) {
		this.pollId = pollId;
		this.questionId = questionId;
		this.orderId = orderId;
		this.text = text;
		this.choosed = choosed;
	}
}
