/*
 * Shows a file in a frame. A gif, jpg, jpeg or png is drawn scaled to the frame's inner area, and
 * any other file is read as bytes and shown as text in a TextArea.
 */
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Toolkit;

/**
 * окно показа файла метки: рисунок (gif, jpg, png) или текст
 */
public class ImgFrame extends Frame {

	Image img;
	TextArea text;

	ImgFrame(String title){
		super(title);
	}

	void loadData(String path, int width, int height){
		// Clears the previous content, so a reused frame shows only the new file.
		removeAll();
		img=null;
		text=null;
		// A path without a dot makes lastIndexOf return -1, so the whole path becomes the
		// extension and the file is shown as text.
		String ext=path.substring(path.lastIndexOf('.')+1).toLowerCase();
		if(ext.equals("gif") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png"))
			img=Toolkit.getDefaultToolkit().getImage(path);
		else{
			byte[] buff=MyMath.loadByteFile(path);
			// A null buffer is shown as empty text.
			if(buff==null) buff=new byte[0];
			text=new TextArea(MyMath.stringFromByteRu(buff),0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
			add(text);
		}
		setSize(width,height);
		setVisible(true);
		validate();
	}

	public void paint(Graphics g){
		if(img==null) return;
		Insets in=getInsets();
		g.drawImage(img,in.left,in.top,getWidth()-in.left-in.right,getHeight()-in.top-in.bottom,this);
	}
}
