3
+
1;+;W1;Main warehouse
2;+;W2;Shop
