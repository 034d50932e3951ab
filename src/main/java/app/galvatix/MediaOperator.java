/*
 * Records microphone audio as raw AMR narrowband into a named file and plays audio files back,
 * using Android's MediaRecorder and MediaPlayer. The recorder, player, output stream and file name
 * are static, so all instances share one recorder and one player, while each instance keeps its
 * own callback. RestartRecording builds and starts the recorder through initRecorder, and
 * StopRecording or releaseMedia tears it down. Most methods catch exceptions, print them and
 * return false instead of throwing.
 */
package app.galvatix;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaOperator {   
	
    /**
     * Implemented by the owner to hear about playback end and the recording time limit; this class
     * ignores the returned values.
     */
    public interface IMediaNotify {  
    	 boolean notifyAudioCompletion(); 
    	 boolean notifyMaxDurationReached();
    }   	
    
    public static int RECORD_STATUS_INIT = 0;
    public static int RECORD_STATUS_RECORDING = 1;
    public static int RECORD_STATUS_PLAYING = 2;
	
	public  static int m_statusRecord = RECORD_STATUS_INIT; 

	private static MediaRecorder m_Recorder;	
	
	private static boolean m_audio_init = false; 
	
	private static MediaPlayer m_mediaPlayer = null;
	
	/**
	 * The listeners below read this per-instance field, so events reach whichever instance last
	 * prepared the shared recorder or player.
	 */
	private IMediaNotify m_notify = null;
	
    
	private static FileOutputStream m_audioFile = null;
	
	private static String m_filename = "";
	
	/**
	 * Attached in playAudio; runs when the file plays to its end.
	 */
	MediaPlayer.OnCompletionListener m_playListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
                 if(m_notify != null)
                 {
                       m_notify.notifyAudioCompletion();
                 }
         }
    };
    
   /**
    * Only the max-duration info code is forwarded; every other info code is ignored.
    */
   MediaRecorder.OnInfoListener m_audioInfoListener = new MediaRecorder.OnInfoListener() {		
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			 switch (what) {
			        
		        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		        	if(m_notify != null)
		            {
		            	m_notify.notifyMaxDurationReached();
		            } 
		        	break;
		        default:
		        	break;
			        }
			
		}
	};
    
    public MediaOperator(IMediaNotify notify){  
    	m_notify = notify;
    }
    
    /**
     * A null or empty name returns false before any state changes; otherwise any existing file of
     * that name is replaced by a new recording.
     */
    public boolean RestartRecording(String filename)
    {
    	boolean bRet = false;
    	try{
    		
    		if(filename == null || filename.equals(""))
    		{
    			return bRet;
    		}
    		m_filename = filename;
    		bRet = this.initRecorder();	    		 
    		if(bRet == true)
    		{
    			 m_Recorder.start();	
    		}
    		   		 
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return bRet;
    }
    
    public boolean StopRecording(){
    	boolean bRet = false;
    	try{
    		  releaseRecorder(); //stop audio recording	
    		  bRet = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return bRet;
    }
	
	public static boolean releaseMedia() {
    	boolean bRet = false;
    	try{
    		releaseRecorder();
    		stopAudio();
    		bRet = true;
    	}catch(Exception e){
	 			e.printStackTrace();
	 	}
    	return bRet;
       
    }	
	
    /**
     * Returns true even when there was nothing to release, so it can be called before every new
     * recording.
     */
    public static boolean releaseRecorder() {
    	boolean bRet = false;
    	try{    		
    		if(m_Recorder != null)
    		{
    			// stop() throws a RuntimeException when no valid audio was captured; catching it
    			// here still lets release and the file close run.
    			try {
    				m_Recorder.stop();
    			} catch (RuntimeException e) {
    				e.printStackTrace();
    			}
        		m_Recorder.release();
        		m_Recorder = null;
    		}    		
    		if(m_audioFile != null)
    		{
    			m_audioFile.close();		
    			m_audioFile = null;
    		}
    		
    		m_audio_init = false;
    		bRet = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	    
    	return bRet;
    }
    
    public boolean initRecorder()	{
    	boolean bRet = false;
    	try{
    		
    		// Releasing first keeps a repeated call from leaving the previous recorder and its
    		// stream open.
    		releaseRecorder();
    				
    		m_Recorder = new MediaRecorder();	
    		   		
    		// Source, then format, then encoder must be set in this order, before setOutputFile
    		// and prepare, to satisfy MediaRecorder's state order.
    		m_Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    		m_Recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);    
    		m_Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	
    			
            m_Recorder.setOnInfoListener(m_audioInfoListener);
    		m_Recorder.setMaxDuration(180000); //最大录音时长3分钟
    		
    		// Deleting and recreating truncates any earlier recording; the recorder then gets the
    		// open stream's descriptor rather than the path.
    		File tempFile = new File(m_filename);
	        if(tempFile.exists())
	        	tempFile.delete();
	        tempFile.createNewFile();	       
	        m_audioFile = new FileOutputStream(m_filename);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		return bRet;
    	}
    
    	try{
    		m_Recorder.setOutputFile(m_audioFile.getFD());
    		m_Recorder.prepare();
    		
    		bRet = true;	
    		
        } catch (IllegalStateException e) {
           e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        }
    	 
    	return bRet;
    }
    
    public boolean playAudio(String filename)
    {
	   	boolean bRet = false;
	   	try{
	   		  
	   		  if(filename == null || filename.equals(""))
	   		  {
	   			  return bRet;
	   		  }
	   		  
		   	  m_filename = filename;
		   	  // Releases any earlier player so only one file plays at a time.
		   	  stopAudio();
		   	  m_mediaPlayer = new MediaPlayer();
		   	  if(m_mediaPlayer != null)
		   	  {
		   		 m_mediaPlayer.stop();
		   	  }
		   	  m_mediaPlayer.setDataSource(m_filename);
		   	 
		   	  
	   		  m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	   		  // prepare is synchronous, so start runs only after the file is ready; a missing or
	   		  // unreadable file throws here and the method returns false.
	   		  m_mediaPlayer.prepare();
	  		  m_mediaPlayer.setOnCompletionListener(m_playListener);
		      m_mediaPlayer.start();	  		 
		      bRet = true;
	   		  
	   	}catch(Exception ex){
	   		ex.printStackTrace();
	   	}
	   	
	   	return bRet;
    }
    
    /**
     * Does nothing when no player exists, so it can be called repeatedly.
     */
    public static void stopAudio()		
    {
    	try{
    		 if(m_mediaPlayer != null)
    		 {
    			 m_mediaPlayer.stop();
    			 m_mediaPlayer.release();
    			 m_mediaPlayer = null;
    		 }
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}	
    }
  
    
}
