/*
 * Calls the account web service over SOAP 1.0 using ksoap2, with one static method per remote
 * operation, all sent to CyConstants.endPoint. Each method builds a request with the operation's
 * named parameters, uses .NET-style encoding, posts it, and returns the first property of the
 * response as a trimmed string. The calls block on the network, so they must not run on Android's
 * main thread; ChuangYou calls them from new threads. Failures are caught without a message:
 * login, register, addRole and user_Off then return null, while rePass and user_On return an empty
 * string.
 */
package com.cy.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 联网接口类.
 * */
public class CommitUtils {

	/**
	 * Sends the user name and password, and returns the raw first response property.
	 */
	public static String login(String username, String password) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "Login";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/Login";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("UserName", username);
		rpc.addProperty("Password", password);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		// Switches ksoap2 to its .NET-compatible encoding for the request.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		String result = null;
		try {
			// Blocks until the reply arrives; any transport error or cast error falls into the
			// empty catch and leaves result null.
			transport.call(soapAction, envelope);
			// A SOAP fault body is not a SoapObject, so this cast throws and result stays null.
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			// Only the first property is read. ChuangYou expects it to be separated by semicolons,
			// such as "1000;42".
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {

		}
		return result;
	}

	/**
	 * Sends the six values as named properties and returns null on any failure.
	 */
	public static String register(String username, String password,
			String RegIP, int MarketID, int GameType, String Email) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "Register";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/Register";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("UserName", username);
		// The password key here is "Pwd", unlike the "Password" key that login sends.
		rpc.addProperty("Pwd", password);
		rpc.addProperty("RegIP", RegIP);
		rpc.addProperty("MarketID", MarketID);
		rpc.addProperty("GameType", GameType);
		rpc.addProperty("Email", Email);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		String result = null;
		try {
			transport.call(soapAction, envelope);
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {

		}
		return result;
	}

	/**
	 * Sends the old and new passwords. The call and the reading of the response are in separate
	 * try blocks, so a failure in either one returns an empty string.
	 */
	public static String rePass(String username, String old_password,
			String new_password) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "Pwd_Upd";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/Pwd_Upd";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("UserName", username);
		rpc.addProperty("Password_O", old_password);
		rpc.addProperty("Password_N", new_password);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		try {
			transport.call(soapAction, envelope);
		} catch (final Exception e) {

		}
		// Stays empty when the call failed and bodyIn is null or is not a SoapObject.
		String result = "";
		try {
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {
			
		}
		return result;
	}

	/**
	 * Adds a role name for the user id under a game type and block, and returns null on any
	 * failure.
	 */
	public static String addRole(int GameType, int UserID, String RoleName,
			String BlockNo) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "Role_Add";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/Role_Add";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("GameType", GameType);
		rpc.addProperty("UserID", UserID);
		rpc.addProperty("RoleName", RoleName);
		rpc.addProperty("BlockNo", BlockNo);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		String result = null;
		try {
			transport.call(soapAction, envelope);
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {

		}
		return result;
	}

	/**
	 * Marks the user as logged in; ChuangYou passes an empty login IP and the market id as
	 * BlockNo.
	 */
	public static String user_On(int GameType, int UserID, String LoginIP,
			String BlockNo) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "LoggedUser_Add";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/LoggedUser_Add";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("GameType", GameType);
		rpc.addProperty("UserID", UserID);
		rpc.addProperty("LoginIP", LoginIP);
		rpc.addProperty("BlockNo",BlockNo);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		try {
			transport.call(soapAction, envelope);
		} catch (final Exception e) {

		}
		// Returned as an empty string if either the call or the reading of the response fails.
		String result = "";
		try {
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {
			
		}

		return result;
	}

	/**
	 * Removes the logged-in entry for the user, and returns null on any failure.
	 */
	public static String user_Off(int GameType, int UserId) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "LoggedUser_Del";
		final String endPoint = CyConstants.endPoint;
		final String soapAction = "http://tempuri.org/LoggedUser_Del";
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("GameType", GameType);
		// The key is "UserId", whose case differs from the "UserID" key that user_On and addRole
		// send.
		rpc.addProperty("UserId", UserId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		String result = null;
		try {
			transport.call(soapAction, envelope);
			final SoapObject rsp = (SoapObject) envelope.bodyIn;
			result = rsp.getProperty(0).toString().trim();
		} catch (final Exception e) {

		}
		return result;
	}
}
