/*
 * Keeps a UDP link to the game server plus an HTTP stats post for the multiplayer screen. Outgoing
 * messages are a four-character code followed by JSON of a Data holding the shared player Profile,
 * encoded as UTF-16LE and sent to port 8001. Once the thread is started, run blocks in receiveUdp,
 * splits each datagram into code and JSON, and stores the parsed Data in the field for that code
 * or calls back into gameMP; the getters and Have methods read those fields from other threads.
 * gameMP must be set before start, score or item messages arrive or a score is sent.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import sk.tortefen.objects.cars.Collector;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.screens.Multiplayer;

public class UdpThread extends Thread {
	/**
	 * Profile with a random UUID; each send overwrites its fields before serializing, so it holds
	 * the values of the last message sent.
	 */
	public Profile player;
	
	private InetAddress IPAddress;
    /**
     * Both buffers are 11524 bytes, i.e. 5762 UTF-16 characters; sends replace sendData with an
     * array sized to the message, while receiveData is reused for every datagram.
     */
    byte[] sendData = new byte[11524];
    byte[] receiveData = new byte[11524];
    private DatagramSocket clientSocket;
	private DatagramPacket sendPacket;
	private DatagramPacket receivePacket;
	Json json = new Json();
	public Data DrawAims;
	public Data ScoreList;
	public Data Actions;
	public Data CoinList;
	public Data SettingsList;
	/**
	 * Starts with one empty Profile so getMapForQuickMatch can read element 0 before the server
	 * sends its list.
	 */
	public Data mapList = new Data();
	
	/**
	 * Incremented before each profile send and sent as V, so the first packet carries 2.
	 */
	private int curPacketID = 1;
	private int lastPacket = -1;
	
	public Multiplayer gameMP;
	/**
	 * Exceptions from socket creation or host lookup are printed and leave receivePacket null,
	 * which keeps run from looping.
	 */
	public UdpThread(){
		mapList.p.add(new Profile());
				
		try { 
			lastWait = 0;
			lastActivity = System.currentTimeMillis();
			player = new Profile(UUID.randomUUID());
			clientSocket = new DatagramSocket();
			IPAddress = InetAddress.getByName(Variables.GAME_SERVER_HOST);
			receivePacket = new DatagramPacket(receiveData, receiveData.length);
			start_time = System.nanoTime();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}	
		
	public ArrayList<Profile> getOthers(){
		return (DrawAims == null ? null : DrawAims.p);
	}
	
	public int getMapForQuickMatch() {
		int map = 0;		
		// Reads A, X and Y of the first profile: if the largest, truncated to int, is 0 a random
		// map from 0 to 2 is chosen; otherwise A wins over X and X over Y. With A=0, X=3, Y=5 the
		// result is 0; with A=0.5, X=0, Y=0 the max truncates to 0 and the pick is random.
		if(mapList == null || (int)Math.max(Math.max(mapList.p.get(0).getA(), mapList.p.get(0).getX()), mapList.p.get(0).getY()) == 0) {
			map = (int) (Math.random() * 3);
		} else if (mapList.p.get(0).getA() > 0) {
			map = 1;
		} else if (mapList.p.get(0).getX() > 0) {
			map = 0;
		} else {
			map = 2;
		}				
		return map;
	}
	
	public ArrayList<Profile> getScore(){
		return (ScoreList == null ? null : ScoreList.p);
	}
	
	public ArrayList<Profile> getActions(){
		return (Actions == null ? null : Actions.p);
	}
	
	public ArrayList<Profile> getCoins(){
		return (CoinList == null ? null :  CoinList.p);
	}
	
	public ArrayList<Profile> getSettings(){
		return (SettingsList == null ? null :  SettingsList.p);
	}

	
	public void sendUdp(String sentence){
		
		try {
			// UTF-16LE makes every character two bytes, matching the decoding in receiveUdp.
			sendData = sentence.getBytes( "UTF-16LE" );
			sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 8001);
			clientSocket.send(sendPacket);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			System.err.println("No Internet connection");
		}
	}	
	
	public void sendStat(){
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("user", player.getId());
		parameters.put("data", player.toString());
		
		// Posts the player id and its toString form as form parameters; Gdx.net sends
		// asynchronously and the listener only records or prints the outcome.
		final Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
		httpPost.setUrl("http://203.0.113.14/stats/");
		httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));
		
		Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
		    String status;
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
		    	status = httpResponse.getResultAsString();
		      
		    }
		    public void failed(Throwable t) {
		        status = "failed";
		        System.out.println("HTTP " + status);
		    }
			@Override
			public void cancelled() {
				status = "canceled";
				System.out.println("HTTP " + status);				
			}
		});		
		
	}
	
	public void sendUdpProfile(float x, float y, float a, float v){
		// The v argument is not sent: the packet counter goes into V and the type is 0.
		sendUdpProfile(Variables.POSITION_CODE_UDP, 0, x, y, a, v);
	}
	
	public void sendUdpProfile(String code, int type, float x, float y, float a, float v){
		player.setX(x);
		player.setY(y);
		player.setA(a);
		player.setV(++curPacketID);
		player.setT(type);
		// Score messages add the map number in D and replace A with a code for the car class: 0
		// for Collector, 5 for Shooter, 7 for Runner.
		if(code.equals(Variables.SCORE_CODE_UDP)) {
			player.D = "m:" + gameMP.getMapNumber();
			if( Collector.class.isInstance(gameMP.car) )
				player.setA(0);
			if( Shooter.class.isInstance(gameMP.car) )
				player.setA(5);
			if( Runner.class.isInstance(gameMP.car) )
				player.setA(7);
		}

		Data object = new Data();
		object.p.add(player);
		try {
			sendData = ((code+json.toJson(object)).getBytes( "UTF-16LE" ));
			sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 8001);
			clientSocket.send(sendPacket);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public void sendUdpAction_Deprecated(String code, int action, float x, float y, float r){
		// Unlike sendUdpProfile it leaves V alone, so the packet repeats the last counter value.
		player.setT(action);
		player.setX(x);
		player.setY(y);
		player.setA(r);
		Data object = new Data();
		object.p.add(player);

		try {
			sendData = ((code+json.toJson(object)).getBytes( "UTF-16LE" ));
			sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 8001);
			clientSocket.send(sendPacket);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	long start_time;
	long end_time;

	public void receiveUdp() throws UnknownHostException, SocketException, IOException{
	    if(receivePacket != null){
	    	// receive shrinks the packet length to the previous datagram's size, so it is reset to
	    	// the full buffer first.
	    	receivePacket.setLength(11524);
	    	// A shorter packet must not end in the bytes a longer one left behind.
	    	Arrays.fill(receiveData, (byte) 0);
	    	// Blocks until a datagram arrives.
	    	clientSocket.receive(receivePacket);
	        // The whole buffer is decoded, so the text is 5762 characters with NULs after the
	        // message.
	        String modifiedSentence = new String(receivePacket.getData(), "UTF-16LE");
	        // command stays empty when no NUL exists (a datagram filling the buffer) or the text
	        // starts with one; then no code matches and nothing is stored.
	        String command = "";
	        // The first four characters are the message code, the JSON payload ends at the first NUL
	        if(modifiedSentence.indexOf(0) > 0){
	        	command = modifiedSentence.substring(0, 4);
	        	modifiedSentence = modifiedSentence.substring(4, modifiedSentence.indexOf(0));
	        }
	        
	        try {
		        if( Variables.POSITION_CODE_UDP.equals(command)){
		        	Data object = json.fromJson(Data.class, modifiedSentence);
		        	// Only position messages refresh lastActivity, which both HaveOthers and
		        	// HaveScore measure against.
		        	DrawAims = object;
		        	lastActivity = System.currentTimeMillis();
		        } else {
		        	if(Variables.START_GAME_CODE_UDP.equals(command)) {
		        		gameMP.startTheGame();
					}
		        	if(Variables.SCORE_CODE_UDP.equals(command)){
		        		Data object = json.fromJson(Data.class, modifiedSentence);
						ScoreList = object;
					}
		        	if(Variables.SETTINGS_CODE_UDP.equals(command)){
		        		Data object = json.fromJson(Data.class, modifiedSentence);
						SettingsList = object;
					}
		        	// The else below belongs to this check, so the waiting, item and online-user
		        	// tests run for every code except shot or aura.
		        	if(Variables.SHOT_OR_AURA_CODE_UDP.equals(command)){
						Data object = json.fromJson(Data.class, modifiedSentence);
						Actions = object;
					} else {
						if(Variables.WAITING_CODE_UDP.equals(command))
							lastWait = System.currentTimeMillis();
						if(Variables.UPDATE_ITEM_CODE_UDP.equals(command)){							
	        				// CoinList is replaced before updateCoinFromOthers runs, so that
	        				// callback sees the new list.
	        				CoinList = json.fromJson(Data.class, modifiedSentence);							
							gameMP.updateCoinFromOthers();
						}
						if(Variables.ONLINE_USERS_CODE_UDP.equals(command))
							mapList = json.fromJson(Data.class, modifiedSentence);
					}
		        }
	        } catch (SerializationException e) {
	        	// Malformed JSON is printed and skipped; the field keeps its previous Data.
	        	e.printStackTrace();
	        }
        }
	}
	public long lastWait;
	public long lastActivity;
	public void run() 
	{
		// Any IO error ends the loop and the thread, and finally closes the socket; clearing
		// running stops it only after the current blocking receive returns.
		try {
			// The Json instance is shared with the send methods, so this output type also applies
			// to later sends.
			json.setOutputType(JsonWriter.OutputType.json);
        	while(running && receivePacket != null) receiveUdp();
        } catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
            clientSocket.close();
      }
	}

	/**
	 * Read only by run's loop condition.
	 */
	boolean running = true;
	public boolean HaveOthers() {
		// True while position data has arrived within the last second.
		return (DrawAims != null && System.currentTimeMillis() - lastActivity < 1000);
	}
	public boolean HaveScore() {
		// Measures from the last position packet, not from when a score arrived, with a 3000 ms
		// window.
		return (ScoreList != null && System.currentTimeMillis() - lastActivity < 3000);
	}
}
