/*
 * A canvas that draws the image set by addImage stretched over its whole area, and draws nothing
 * before one is set.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * кнопка панели инструментов: рисунок на всю кнопку
 */
public class MyButton extends Canvas {

	Image img;

	void addImage(String path){
		img=Toolkit.getDefaultToolkit().getImage(path);
		repaint();
	}

	public void paint(Graphics g){
		if(img!=null) g.drawImage(img,0,0,getWidth(),getHeight(),this);
	}
}
