/*
 * Speaks two texts one after the other on its own thread. Each space-separated word plays the clip
 * AUDIO/<word>.wav under the given path. A word whose first character is a digit plays one clip
 * per character. Each clip runs to its end before the next starts.
 */
import java.io.File;
import java.util.StringTokenizer;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * голосовая подсказка: слова - записями AUDIO/<слово>.wav, числа - по цифрам
 */
public class Audio extends Thread {

	String PathI;
	String text1;
	String text2;

	Audio(String path, String c_text1, String c_text2){
		PathI=path;
		text1=c_text1;
		text2=c_text2;
	}

	public void run(){
		speak(text1);
		speak(text2);
	}

	void speak(String text){
		StringTokenizer st=new StringTokenizer(text," ");
		while(st.hasMoreTokens()){
			String word=st.nextToken();
			// For example, "125" plays 1.wav, 2.wav and 5.wav.
			if(Character.isDigit(word.charAt(0))){
				for(int i=0;i<word.length();i++) play(word.substring(i,i+1));
			}
			else play(word);
		}
	}

	void play(String word){
		AudioInputStream ais=null;
		Clip clip=null;
		try{
			ais=AudioSystem.getAudioInputStream(new File(PathI+"/AUDIO/"+word+".wav"));
			clip=AudioSystem.getClip();
			clip.open(ais);
			clip.start();
			// getMicrosecondLength/1000 gives milliseconds. Without the sleep, the finally block
			// would close the clip as soon as it started.
			sleep(clip.getMicrosecondLength()/1000);
		}
		catch(Exception e){System.out.print(e);}
		finally{
			if(clip!=null) clip.close();
			try{ if(ais!=null) ais.close(); }catch(Exception e){}
		}
	}
}
