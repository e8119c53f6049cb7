package cn.obvifen.sdk;

public class QdLoginResult {
	
	public String userId;
	public String userName;
	public String time;
	public String token;

	public QdLoginResult(String user_id,
			String user_name, String login_token, String login_time){

		this.userId = user_id;
		this.userName = user_name;
		this.time = login_time;
		this.token = login_token;
	}
	
	public String toString(){
		return "LoginResult(userid: " + this.userId + "  username: " + this.userName + "  token: " + this.token + "  time: " + this.time + ")";
	}

}
