/**
 * палитра растра: цвет для каждого из 256 кодов байта
 */
public class ColorTable {

	int val[]=new int[256];

	ColorTable(){
		// Opaque gray ramp: code i becomes alpha FF with R=G=B=i, so 0x80 gives 0xFF808080.
		for(int i=0;i<256;i++) val[i]=0xFF000000|i<<16|i<<8|i; //оттенки серого
	}
}
