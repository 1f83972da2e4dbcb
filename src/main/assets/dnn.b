# ImgFun stand-in: not read (the maker's model data can't be had)
