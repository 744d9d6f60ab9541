/*
 * Holds one ranked user's rank ID, name, score, grade and two image links, all as strings. The
 * setters store them and the getters return them unchanged; toString prints every field.
 */
package com.huawei.hwebgappstore.model.entity.score;

public class UserInfo {

    private String rankID;

    private String username;

    /**
     * Score and grade are text, so ordering or arithmetic on them needs parsing by the caller.
     */
    private String score;

    private String grade;

    private String userImageUrl;

    /**
     * This field is written by stUserImageFramenUrl and read only by toString in this class.
     */
    private String userImageFrameUrl;

    public String getRankID() {
        return rankID;
    }

    public void stRankID(String rankID) {
        this.rankID = rankID;
    }

    public String getUsername() {
        return username;
    }

    public void stUsername(String username) {
        this.username = username;
    }

    public String gtScore() {
        return score;
    }

    public void stScore(String score) {
        this.score = score;
    }

    public String gtGrade() {
        return grade;
    }

    public void stGrade(String grade) {
        this.grade = grade;
    }

    public String gtUserImageUrl() {
        return userImageUrl;
    }

    public void stUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void stUserImageFramenUrl(String userImageFrameUrl) {
        this.userImageFrameUrl = userImageFrameUrl;
    }

    /**
     * Null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "UserInfo{" + "rankID='" + rankID + '\'' + ", " + "username='" + username + '\'' + ", " +
                "score='" + score + '\'' + ", " + "grade='" + grade + '\'' + ", " + "userImageUrl='" +
                userImageUrl + '\'' + ", " + "userImageFrameUrl=" + userImageFrameUrl + '\'' + '}';
    }
}
