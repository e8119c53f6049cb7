package cn.obvifen.sdk.ActionP.ali;

/**
 * 支付宝支付结果中的 resultStatus（串形如 resultStatus={9000};memo={...};result={...}）
 * 9000 支付成功，8000 处理中，其它为失败或取消
 */
public class AlipayResult {
	public String resultStatus = "";

	public AlipayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}
}
