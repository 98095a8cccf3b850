/*
 * A plain holder for a card number and its nickname; getNick returns the nickname field.
 */
package model;

/**
 * 收藏的卡：卡号与备注名
 */
public class CardItem {

    private String cardNo;
    private String nickname;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getNick() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
