5
+
Colour;Size
1;+;F1;Apple juice 1 l;1.20;green
2;+;F2;Orange juice 1 l;1.40;orange
3;+;F3;Water 0.5 l;0.50
