/*
 * Stands in for MicroEmulator's "sms" connection in tests that want purchases to succeed. register
 * installs one instance as the delegate for the scheme, and each open hands back a fresh PaidSms.
 * The game then builds messages through newMessage, asks how many segments each needs, and sends
 * them. Every connection writes into the one static list, so a test can count sends across all
 * connections it opened.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Test helper: an "sms" connection that a test registers with MicroEmulator itself, whose
 * message reports one segment, so the game takes each purchase as paid. It keeps what is sent.
 */
final class PaidSms implements ConnectorDelegate, MessageConnection {
   /**
    * Static and shared by every connection and every test in the JVM, so counts add up across
    * opens.
    */
   static final List<Message> sent = new ArrayList<Message>();

   static void register() {
      // Opens made after this call get a PaidSms; opens made before it are not affected.
      ImplFactory.registerGCF("sms", new PaidSms());
   }

   /**
    * The name, mode and timeout flag are ignored; both overloads below forward here.
    */
   public Connection open(String name) {
      return new PaidSms();
   }

   public Connection open(String name, int mode) {
      return open(name);
   }

   public Connection open(String name, int mode, boolean timeouts) {
      return open(name);
   }

   /**
    * Stream access throws, so only newMessage, numberOfSegments and send are usable.
    */
   public DataInputStream openDataInputStream(String name) {
      throw new UnsupportedOperationException();
   }

   public DataOutputStream openDataOutputStream(String name) {
      throw new UnsupportedOperationException();
   }

   public InputStream openInputStream(String name) {
      throw new UnsupportedOperationException();
   }

   public OutputStream openOutputStream(String name) {
      throw new UnsupportedOperationException();
   }

   /**
    * The type argument is ignored: every message is a text message that just holds its address and
    * text, with a null timestamp.
    */
   public Message newMessage(String type) {
      return new TextMessage() {
         private String address, text;

         public String getAddress() {
            return address;
         }

         public void setAddress(String address) {
            this.address = address;
         }

         public Date getTimestamp() {
            return null;
         }

         public String getPayloadText() {
            return text;
         }

         public void setPayloadText(String text) {
            this.text = text;
         }
      };
   }

   public Message newMessage(String type, String address) {
      Message message = newMessage(type);
      message.setAddress(address);
      return message;
   }

   /**
    * Returns 1 for any message, whatever its text length.
    */
   public int numberOfSegments(Message message) {
      return 1;
   }

   public Message receive() {
      throw new UnsupportedOperationException();
   }

   /**
    * Only records the message; nothing is delivered.
    */
   public void send(Message message) {
      sent.add(message);
   }

   /**
    * No listener is kept and close releases nothing, since no connection holds any resource.
    */
   public void setMessageListener(MessageListener listener) {
   }

   public void close() {
   }
}
