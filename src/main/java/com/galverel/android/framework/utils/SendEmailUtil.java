/*
 * Sends a crash log by SMTP on the calling thread. The mail.properties asset supplies the
 * addresses and also configures the Session; the message carries the device model as text and the
 * file as an attachment. The outcome goes to the static listener, which all callers share and each
 * set call replaces.
 */
package com.galverel.android.framework.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 把日志文件作为附件发邮件, SMTP 设置在 assets/mail.properties 中; 结果交给 SendMailListener
 */
public class SendEmailUtil {
	private static final String TAG = "SendEmailUtil";
	private static SendMailListener sendMailListener;

	public static void setSendMailListener(SendMailListener listener) {
		sendMailListener = listener;
	}

	/**
	 * 发送 filePath 指向的日志, type 为客户端类型(写在标题里); 在调用线程中发送
	 */
	public static void sendMail(Context context, String filePath, String type) {
		// Stays 0 unless Transport.send returns, so any failure, from a missing asset to a refused
		// send, reports 0.
		int status = 0;
		try {
			Properties props = new Properties();
			InputStream in = context.getAssets().open("mail.properties");
			props.load(in);
			in.close();
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(props.getProperty("mail.from")));
			message.setRecipients(Message.RecipientType.TO, props.getProperty("mail.to"));
			message.setSubject("crash log (" + type + ")");
			MimeBodyPart text = new MimeBodyPart();
			text.setText(PhoneUtil.getUA(context));
			MimeBodyPart file = new MimeBodyPart();
			file.attachFile(filePath);
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(text);
			multipart.addBodyPart(file);
			message.setContent(multipart);
			// Blocks on the network, so callers run sendMail off the main thread.
			Transport.send(message);
			status = 1;
		} catch (Exception e) {
			MyLog.e(TAG, "发送日志邮件失败: " + e);
		}
		if (sendMailListener != null) {
			sendMailListener.sendMailStatus(status);
		}
	}
}
